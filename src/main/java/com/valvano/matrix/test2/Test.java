/*
 * Holds two diagnostic routines. test loads the xcrash.XCrash class by reflection and prints the
 * name and value of each declared field. It reads each field with a null target, which suits
 * static fields. test2 builds a Guava cache capped at 100 entries with ten-minute access expiry
 * and a listener that prints removed keys. It then invalidates the cache while it is still empty,
 * so the listener prints nothing.
 */
package com.valvano.matrix.test2;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

public class Test {

    int mod = 1000000007;

    public static void test() {
        System.out.println("xcrash:");

        try {
            // A missing class is caught and printed; setAccessible forces access to private fields
            // before reading.
            Stream.of(Class.forName("xcrash.XCrash").getDeclaredFields()).forEach(field -> {
                field.setAccessible(true);
                int mod = field.getModifiers();
                boolean isStatic = Modifier.isStatic(mod);
                String name = field.getName();
                try {
                    Object value = field.get(null);
                    System.out.println("xcrash:" + name + ":" + value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void test2() {
        CacheBuilder.newBuilder().maximumSize(100).expireAfterAccess(10, TimeUnit.MINUTES).removalListener(new RemovalListener<String, String>() {

            @Override
            public void onRemoval(RemovalNotification<String, String> notification) {
                System.out.println(notification.getKey());
            }
        }).build().invalidateAll();
    }


}
