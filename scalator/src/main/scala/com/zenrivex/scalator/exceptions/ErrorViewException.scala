package com.zenrivex.scalator.exceptions

/**
 * Carries an HTTP status code as text, e.g. "404", as its message.
 */
class ErrorViewException(mistake: String) extends Exception(mistake) {

  def getError: String = mistake

}
