/*
 * Exception that carries an error code string, such as "404", readable through getError.
 */
package com.zenrivex.scalator.exceptions

class ErrorViewException(error: String) extends Exception(error) {

  def getError: String = error

}
