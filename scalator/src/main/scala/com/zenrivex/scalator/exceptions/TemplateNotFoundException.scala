package com.zenrivex.scalator.exceptions

/**
 * The message names the missing template, e.g. "header not found."
 */
class TemplateNotFoundException(mistake: String) extends Exception(mistake) {

  def getError: String = mistake

}
