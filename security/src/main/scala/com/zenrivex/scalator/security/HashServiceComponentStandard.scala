/*
 * Provides a HashService whose addSalt passes its input through unchanged.
 */
package com.zenrivex.scalator.security

trait HashServiceComponentStandard extends HashServiceComponent {

  class HashServiceImpl extends HashService {
    override protected def addSalt(string: String): String = string
  }
}
