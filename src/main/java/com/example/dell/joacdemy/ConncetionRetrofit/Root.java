/*
 * Marks a method parameter with a required string value, retained at runtime for reflection and
 * included in Javadoc.
 */
package com.example.dell.joacdemy.ConncetionRetrofit;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Root {
    String value();
}
