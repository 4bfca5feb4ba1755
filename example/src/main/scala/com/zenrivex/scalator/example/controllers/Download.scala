/*
 * Streams a file from the web root and a small in-memory PDF. The content types that the tests
 * expect are not set in this code.
 */
package com.zenrivex.scalator.example.controllers

import java.io.{BufferedInputStream, ByteArrayInputStream}
import com.zenrivex.scalator.controllers.Controller
import com.zenrivex.scalator.views.{FileStreaming, Streaming, View}

class Download extends Controller {
  def index(): View = new FileStreaming(context.servletContext.getRealPath("/WEB-INF/web.xml"))

  def bytes(): View = new Streaming(new BufferedInputStream(new ByteArrayInputStream("%PDF-1.4\n%%EOF\n".getBytes)))
}
