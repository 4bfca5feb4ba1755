/*
 * Carries the controller class, action method and string arguments resolved from one request's
 * path.
 */
package com.zenrivex.scalator

import java.lang.reflect.Method

import com.zenrivex.scalator.controllers.Controller

class RequestContainer {
    var clazz: Class[Controller]= null
    var method: Method = null
    var parameters: Array[String] = null
}
