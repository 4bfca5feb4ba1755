/*
 * Turns a string into a lowercase hex digest: addSalt from a subclass rewrites it, its UTF-8 bytes
 * are digested with the named algorithm, and each byte becomes two hex digits.
 */
package com.zenrivex.scalator.security

import java.security.MessageDigest

trait HashServiceComponent {

  val hashService: HashService

  abstract class HashService(val algorithm: String = "SHA-256") {

    private val HEXES: String = "0123456789abcdef"

    def hashString(string: String): String = {
      val digest = MessageDigest.getInstance(algorithm)
      digest.reset()
      byteArrayToString(digest.digest(addSalt(string).getBytes("UTF-8")))
    }

    protected def addSalt(string: String): String

    private def byteArrayToString(raw: Array[Byte]): String = {
      val hex = new StringBuilder(2 * raw.length)
      for (b <- raw) {
        // The masks drop sign extension, so byte -1 gives "ff".
        hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt(b & 0x0F))
      }
      hex.toString
    }
  }

}
