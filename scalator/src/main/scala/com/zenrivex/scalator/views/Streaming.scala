/*
 * View and helper that copy an input stream to the servlet response. stream first sets a detected
 * MIME type, then sets the content length only when it is positive. It copies bytes in 1024-byte
 * chunks until the end of the stream and closes the output. The finally block closes the input
 * even when copying fails.
 */
package com.zenrivex.scalator.views

import eu.medsea.util.MimeUtil
import java.io.BufferedInputStream
import javax.servlet.http.{HttpServletResponse, HttpServletRequest}
import com.zenrivex.scalator.context.Context
import javax.servlet.FilterConfig

class Streaming(in: BufferedInputStream, length: Int) extends View {
  def this(in: BufferedInputStream) {
    // A length of -1 marks the size as unknown, so no content length is sent.
    this (in, -1)
  }

  def render(filterConfig: FilterConfig, context: Context) {
    Streaming.stream(in, context.response, length)
  }

  def exists(filterConfig: FilterConfig): Boolean = {
    true // not template to check
  }

  def processObjects(req: HttpServletRequest) {
    // Nothing to do
  }

  def getUri: String = {
    "Streaming"
  }

}

object Streaming {
  def stream(in: BufferedInputStream, resp: HttpServletResponse, streamLength: Int) {
    try {
      val out = resp.getOutputStream
      val mime = MimeUtil.getFirstMimeType(MimeUtil.getMimeType(in))
      // If no type is detected, the response content type stays as it was.
      if (mime != null) {
        resp.setContentType(mime)
      }
      if (streamLength > 0) {
        resp.setContentLength(streamLength)
      }
      val buf = new Array[Byte](1024)
      var count = in.read(buf)
      // read returns -1 at the end of the stream; a count of zero writes nothing and reads again.
      while (count >= 0) {
        out.write(buf, 0, count)
        count = in.read(buf)
      }
      out.close
    } finally {
      in.close
    }
  }
}
