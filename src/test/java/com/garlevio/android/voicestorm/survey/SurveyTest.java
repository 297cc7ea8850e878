/*
 * Takes a survey as a user does, through its welcome screen and its paged questions, then checks
 * what the server has stored. openWelcome starts the welcome screen from the intent a survey
 * notification would send, signing in only when needed. openQuestions taps Take the survey and
 * keeps the questions screen in the questions field, which page, next and the Submit clicks all
 * read. Each question's page is found by its tag, the question id, and each option by its text;
 * slide and drag build raw touch events. idle runs the main looper after each step so the pager
 * and lists settle, and heldAnswers reads the stored answers back grouped by question.
 */
package com.garlevio.android.voicestorm.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiAnswer;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A survey: its welcome page, each question type, next and back, and its completion. */
public class SurveyTest extends AppTest {

    /**
     * Set by openQuestions and replaced each time it runs, so a reopened survey is driven through
     * the new screen.
     */
    private SurveyQuestionsActivity questions;

    /**
     * Answers all six pages and submits; the server then has a completion date, and the welcome
     * page opened again offers Edit answers instead of Take the survey. The 714 scale stores one
     * more than its slider position, so sliding to 3 is held as 4, while 716 is held as 9 just as
     * slid. Dragging the ranking's first row to third place stores Training, Lunch, Remote days.
     */
    @Test
    public void aUserAnswersEveryQuestionAndCompletesTheSurvey() throws Exception {
        assertTrue(texts(openWelcome().getWindow().getDecorView()).contains("Six questions about your workplace."));
        openQuestions();

        click(row(page(711), "Good"));
        next();
        viewOfType(page(712), EditText.class).setText("More plants");
        next();
        click(row(page(713), "E-mail"));
        click(row(page(713), "Video calls"));
        next();
        slide(page(714), 3);
        next();
        drag(page(715), 0, 2);
        next();
        slide(page(716), 9);
        click(questions.getWindow().getDecorView(), "Submit");

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Thank you for taking the survey!\nYou earned 10 points."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> questions.isFinishing());

        assertNotNull(DsApiMethods.getSurveys(71, true, null).result.userCompleteDate);
        assertEquals("{711=[Good], 712=[More plants], 713=[E-mail, Video calls], 714=[4], 715=[Training, Lunch, Remote days], 716=[9]}",
                heldAnswers().toString());

        // no longer offered: the welcome page offers to edit the answers instead
        final SurveyWelcomeActivity again = openWelcome();
        assertTrue(texts(again.getWindow().getDecorView()).contains("Edit answers"));
        assertTrue(!texts(again.getWindow().getDecorView()).contains("Take the survey"));
    }

    /**
     * Pages 712, 713 and the 714 rating are passed over with Next. Submit then reports one missing
     * required answer, and after OK the pager stands at index 3, the fourth page, with no
     * completion date on the server.
     */
    @Test
    public void aRequiredQuestionLeftEmptyKeepsTheSurveyOpen() throws Exception {
        openQuestions();
        click(row(page(711), "Good"));
        next();
        next();
        next();
        // the rating is left untouched
        next();
        next();
        slide(page(716), 9);
        click(questions.getWindow().getDecorView(), "Submit");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1 required question has no answer."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, viewOfType(questions.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        assertNull(DsApiMethods.getSurveys(71, true, null).result.userCompleteDate);
    }

    /**
     * Sliding to 0 still counts as an answer: 714 is held as 1 and 716 as 0. The ranking, never
     * dragged, is stored in its shown order. Pages 712 and 713 were left empty and have no entry
     * at all.
     */
    @Test
    public void anUntouchedRankingKeepsItsOrderAndANetPromoterScoreOfZeroCounts() throws Exception {
        openQuestions();
        click(row(page(711), "Fair"));
        next();
        next();
        next();
        slide(page(714), 0);
        next();
        next();
        slide(page(716), 0);
        click(questions.getWindow().getDecorView(), "Submit");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(DsApiMethods.getSurveys(71, true, null).result.userCompleteDate);
        assertEquals("{711=[Fair], 714=[1], 715=[Remote days, Training, Lunch], 716=[0]}", heldAnswers().toString());
    }

    /**
     * The Other option's typed text is stored in place of the option's label. Back returns to
     * index 0 with both the choice and the text kept.
     */
    @Test
    public void goingBackKeepsTheAnswers() throws Exception {
        openQuestions();
        click(row(page(711), "Other"));
        viewOfType(row(page(711), "Other"), EditText.class).setText("A quiet room");
        next();
        viewOfType(page(712), EditText.class).setText("More plants");
        click(questions.getWindow().getDecorView(), "Back");
        assertEquals(0, viewOfType(questions.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        assertTrue(viewOfType(row(page(711), "Other"), CompoundButton.class).isChecked());
        assertEquals("A quiet room", viewOfType(row(page(711), "Other"), EditText.class).getText().toString());
        // the answers go to the server in the background
        waitFor(() -> "{711=[A quiet room], 712=[More plants]}".equals(heldAnswers().toString()));

        // and the survey opened again shows them
        questions.finish();
        // Reopening replaces questions with a new screen whose pages are filled from the answers
        // the server holds.
        openQuestions();
        assertTrue(viewOfType(row(page(711), "Other"), CompoundButton.class).isChecked());
        assertEquals("A quiet room", viewOfType(row(page(711), "Other"), EditText.class).getText().toString());
        assertEquals("More plants", viewOfType(page(712), EditText.class).getText().toString());
    }

    /**
     * Waits until the first question's page can be found by its tag, so the pager has built it
     * before a test clicks on it.
     */
    private void openQuestions() throws Exception {
        final SurveyWelcomeActivity welcome = openWelcome();
        click(welcome.getWindow().getDecorView(), "Take the survey");
        questions = next(welcome, SurveyQuestionsActivity.class);
        waitFor(() -> page(711) != null);
    }

    /** The answers that the server holds, by question. */
    private static Map<Long, List<String>> heldAnswers() {
        // The TreeMap orders questions by id, and texts within a question keep the server's order.
        // toString therefore gives a stable form, such as {711=[Good], 713=[E-mail, Video calls]},
        // to compare against. A question with no answer has no key.
        Map<Long, List<String>> answers = new TreeMap<>();
        for (DsApiAnswer answer : DsApiMethods.getSurveys(71, true, null).result.answers) {
            if (!answers.containsKey(answer.questionId)) {
                answers.put(answer.questionId, new ArrayList<String>());
            }
            answers.get(answer.questionId).add(answer.text);
        }
        return answers;
    }

    private SurveyWelcomeActivity openWelcome() throws Exception {
        // Signs in only when not already logged in, so a test may open the welcome page twice.
        if (!DsApiHelper.getInstance(context).isLoggedIn()) {
            assertTrue(signIn("alice", "spring-2024").success);
        }
        // as a survey notification opens it
        ActivityHelper.startActivity(context, ActivityHelper.ActivityType.SurveyWelcome,
                BundleBuilder.fromPairs().putLong("com.garlevio.android.voicestorm.SurveyId", 71L).getBundle(), Intent.FLAG_ACTIVITY_NEW_TASK);
        // The helper only requests the activity. The intent is taken from the application's
        // started activities and built into a real screen with setup(), and waiting for the title
        // confirms the survey has loaded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final SurveyWelcomeActivity welcome = Robolectric.buildActivity(SurveyWelcomeActivity.class, intent).setup().get();
        waitFor(() -> texts(welcome.getWindow().getDecorView()).contains("Workplace survey"));
        return welcome;
    }

    /**
     * Each Next is followed by idle so the pager's move finishes before the next page is used.
     */
    private void next() throws Exception {
        click(questions.getWindow().getDecorView(), "Next");
        idle();
    }

    /** The page of a question. */
    private View page(long questionId) {
        // findViewWithTag compares with equals and the id is boxed to a Long, so only a Long tag
        // matches, not an Integer of the same value.
        return questions.getWindow().getDecorView().findViewWithTag(questionId);
    }

    /** An option's row. */
    private static View row(View page, String text) {
        // Climbs from the option's text to its enclosing TouchEventInterceptableRelativeLayout,
        // the row a click has to reach. The text must lie inside such a row.
        View view = viewWithText(page, text);
        while (!(view instanceof TouchEventInterceptableRelativeLayout)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Touches a scale and slides its thumb to an option. */
    private static void slide(View page, int option) throws Exception {
        SeekBar bar = viewOfType(page, SeekBar.class);
        // The track width leaves out the padding, and the option's x is its share of the track
        // counted from the left padding. With a 300 px track, no padding and getMax() of 10,
        // option 3 lands at x 90.
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * option / (float) bar.getMax();
        // y is the bar's vertical middle.
        float y = bar.getHeight() / 2f;
        // The press starts a third of a track away from the target: to the right when the target
        // is in the left half, to the left otherwise. The move to x then always changes the
        // position, even when the thumb already rests on the option. In the example the press is
        // at 190 and the thumb then moves to 90.
        touch(bar, MotionEvent.ACTION_DOWN, x < width / 2f ? x + width / 3f : x - width / 3f, y);
        touch(bar, MotionEvent.ACTION_MOVE, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
    }

    /** Drags a ranking's row by its handle down to another place (within the list: no auto-scroll). */
    private static void drag(View page, int from, int to) throws Exception {
        RecyclerView list = viewOfType(page, RecyclerView.class);
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.survey_question_option_prefix);
        // The press starts at the middle of the row's handle and the row's vertical middle.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // past the target row's middle, so the dragged row passes over it
        float target = list.getChildAt(to).getTop() + row.getHeight();
        // Ten moves with idle between them let the list shift rows gradually. With rows 100 px
        // high, dragging 0 to 2 presses at y 50 and moves in steps of 25 up to y 300.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + (target - y) * step / 10f);
            idle();
        }
        // Released at the target, so the dragged row ends at position to: dragging 0 to 2 turns
        // Remote days, Training, Lunch into Training, Lunch, Remote days.
        touch(list, MotionEvent.ACTION_UP, x, target);
        idle();
    }

    /**
     * Runs the tasks already queued on the main looper, so posted work from clicks, touches and
     * page changes is done.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time and event time are both now, and the meta state is 0. The event is recycled once
     * it has been dispatched, as obtain requires.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Idles after the click so any work the click posts has run before the next step.
     */
    private static void click(View view) throws Exception {
        view.performClick();
        idle();
    }

    /**
     * The text must be shown somewhere under root; the view viewWithText returns is clicked as it
     * is.
     */
    private static void click(View root, String text) throws Exception {
        click(viewWithText(root, text));
    }
}
