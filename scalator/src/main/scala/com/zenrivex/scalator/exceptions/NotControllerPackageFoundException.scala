/*
 * Exception that carries a message string, which getError also returns.
 */
package com.zenrivex.scalator.exceptions

class NotControllerPackageFoundException(error: String) extends Exception(error) {

  def getError: String = error

}
