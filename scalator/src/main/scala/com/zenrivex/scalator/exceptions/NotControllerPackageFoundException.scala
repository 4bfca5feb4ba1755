package com.zenrivex.scalator.exceptions

/**
 * getError returns the same text given as the exception message.
 */
class NotControllerPackageFoundException(mistake: String) extends Exception(mistake) {

  def getError: String = mistake

}
