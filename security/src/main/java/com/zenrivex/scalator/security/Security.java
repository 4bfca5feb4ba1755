/*
 * Defines an annotation kept at runtime, so reflection can read the group names it carries on
 * annotated methods and types.
 */
package com.zenrivex.scalator.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Security annotation allows to secure method/object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface Security {

	// A single group name, empty unless given.
	public String group() default "";
	
	// Several group names at once, an empty array unless given.
	public String[] groups() default {};

}
