package com.evrenor.kidsmedia;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part: Android's runtime lets reflection call a public method of a non-public class
 * (the app's anonymous EventBus subscribers); the JVM doesn't unless the method is made accessible.
 */
@Implements(SubscriberMethod.class)
public class ShadowSubscriberMethod {
    @RealObject
    private SubscriberMethod real;

    @Implementation
    protected void __constructor__(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        method.setAccessible(true);
        Shadow.invokeConstructor(SubscriberMethod.class, real, ClassParameter.from(Method.class, method),
                ClassParameter.from(Class.class, eventType), ClassParameter.from(ThreadMode.class, threadMode),
                ClassParameter.from(int.class, priority), ClassParameter.from(boolean.class, sticky));
    }
}
