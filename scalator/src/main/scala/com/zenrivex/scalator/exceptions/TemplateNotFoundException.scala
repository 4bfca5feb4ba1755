/*
 * Exception that ScalatorRenderContext.includeTemplate throws with a message of the form "name not
 * found.".
 */
package com.zenrivex.scalator.exceptions

class TemplateNotFoundException(error: String) extends Exception(error) {

  def getError: String = error

}
