// Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging): a push needs
// Google Play services and Google's servers, which can't run here. Like the real service it is an
// Android Service that takes the delivered intent (action com.google.firebase.MESSAGING_EVENT,
// the message in its extras; "message_type" tells deleted messages and send errors apart) and
// hands it to the subclass's callbacks on a worker thread. Whoever plays Google's part starts the
// service with such an intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                        handle(intent.getExtras() != null ? intent.getExtras() : new Bundle());
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void handle(Bundle extras) {
        String type = extras.getString("message_type");
        if ("deleted_messages".equals(type)) {
            onDeletedMessages();
        } else if ("send_error".equals(type)) {
            onSendError(extras.getString("google.message_id"), new Exception(extras.getString("error")));
        } else {
            // Any other type arrives here as a message in this stub, including the sent-message
            // event, which Firebase hands to onMessageSent.
            onMessageReceived(new RemoteMessage(extras));
        }
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
