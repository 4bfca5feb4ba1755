/*
 * Shows an upload form, saves the posted file parts into a fresh temporary folder, and answers
 * with their names, sizes and the folder path.
 */
package com.zenrivex.scalator.example.controllers

import java.io.File
import java.nio.file.Files
import com.zenrivex.scalator.controllers.Controller
import com.zenrivex.scalator.views.{Ajax, Scalate, View}

class Upload extends Controller {
  def index(): View = new Scalate("upload.ssp")

  def send(): View = {
    val folder = Files.createTempDirectory("uploads").toFile
    val files = context.fileParameterValues("file").getOrElse(Nil)
    // getName drops any directory part of the sent file name, so every file lands directly in the
    // folder. Two files with the same name overwrite each other.
    files.foreach(f => f.write(new File(folder, new File(f.fileName).getName)))
    new Ajax(Map("title" -> parameter("title"), "first" -> fileParameter("file").map(_.fileName),
      "files" -> files.map(f => Map("name" -> f.fileName, "size" -> f.length)), "folder" -> folder.getPath))
  }
}
