package com.garlevio.dsapi.v1.type;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen hands a post (or its creator) to the next one as Parcels.wrap in the intent's extras,
 * which cross to the next activity as a parcel; every field has to arrive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostHandOffTest {

    private int seq;

    @Test
    public void aPostAndItsCreatorArriveWithEveryField() throws Exception {
        DsApiPost post = filled(DsApiPost.class);
        assertEquals(json(post), json(handOn(post)));

        DsApiUserOverview creator = filled(DsApiUserOverview.class);
        assertEquals(json(creator), json(handOn(creator)));
    }

    private static <T> T handOn(T value) {
        Intent intent = new Intent().putExtra("com.garlevio.android.voicestorm.Post", Parcels.wrap(value));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        received.setExtrasClassLoader(PostHandOffTest.class.getClassLoader());
        return Parcels.unwrap(received.getParcelableExtra("com.garlevio.android.voicestorm.Post"));
    }

    private static String json(Object value) {
        return new Gson().toJson(value);
    }

    /** Every public field set, each to a value of its own, nested objects and collections included. */
    @SuppressWarnings("unchecked")
    private <T> T filled(Class<T> type) throws Exception {
        T object = type.newInstance();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.set(object, value(field.getGenericType()));
            }
        }
        return object;
    }

    private Object value(Type type) throws Exception {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        int n = ++seq;
        if (raw == String.class) return "text" + n;
        if (raw == int.class) return n;
        if (raw == long.class) return 1000L + n;
        if (raw == double.class) return n + 0.5;
        if (raw == boolean.class) return true;
        if (raw == Date.class) return new Date(1500000000000L + n * 60000L);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (List.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            list.add(value(args[0]));
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<Object, Object> map = new HashMap<>();
            map.put("key" + n, value(args[1]));
            return map;
        }
        return filled(raw);
    }
}
