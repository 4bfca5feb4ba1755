/*
 * View that streams a file's bytes to the response, with the file length as the content length;
 * exists checks whether the file is present.
 */
package com.zenrivex.scalator.views

import java.io.{FileInputStream, BufferedInputStream, File}
import com.zenrivex.scalator.context.Context
import javax.servlet.http.HttpServletRequest
import javax.servlet.FilterConfig

class FileStreaming(file: File) extends View {
  def this(filePath: String) {
    this (new File(filePath))
  }

  def render(filterConfig: FilterConfig, context: Context) {
    // For an empty file the length is 0, so stream sets no content length.
    Streaming.stream(new BufferedInputStream(new FileInputStream(file)), context.response, file.length.toInt)
  }

  def exists(filterConfig: FilterConfig): Boolean = {
    file.exists
  }

  def processObjects(req: HttpServletRequest) {
    // Pas d'objets à traiter
  }

  def getUri: String = {
    "FileStreaming"
  }

}
