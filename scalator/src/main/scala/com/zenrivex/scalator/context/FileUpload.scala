package com.zenrivex.scalator.context

/** ==Overview==
  * Files can be upload with Scalator. Just add to your form: `enctype="multipart/form-data"`.
  *
  * A file will be represented with a FileUpload, which can be retrieved with:
  *					`Context.fileParameter(name: String)`
  *
  */

class FileUpload(fileItem : org.apache.commons.fileupload.FileItem) {
	def fieldName: String = fileItem.getFieldName
	def fileName: String = fileItem.getName

	def contentType: String = fileItem.getContentType

	/**
	 * The primitive size is boxed into a java.lang.Long.
	 */
	def length: java.lang.Long = fileItem.getSize

	def inputStream: java.io.InputStream = fileItem.getInputStream

	/**
	 * Exceptions thrown by FileItem.write reach the caller unchanged.
	 */
	def write(file:java.io.File) = fileItem.write(file)

}
