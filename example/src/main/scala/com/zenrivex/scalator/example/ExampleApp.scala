/*
 * Sets up the example app: actions come from its controllers package, and a SecurityHandler
 * enforces their @Security annotations.
 */
package com.zenrivex.scalator.example

import com.zenrivex.scalator.WebApp
import com.zenrivex.scalator.security.SecurityHandler

class ExampleApp extends WebApp {
  def bootstrap() {
    setControllerPackage("com.zenrivex.scalator.example.controllers")
    registerRequestHandler(new SecurityHandler)
  }
}
