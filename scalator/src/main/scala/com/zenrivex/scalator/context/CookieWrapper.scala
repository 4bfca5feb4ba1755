/*
 * Reads a servlet cookie's value either whole, URL-decoded as UTF-8, or as a map parsed from
 * `&`-separated `key=value` pairs. The by-name and regex lookups re-parse the value through
 * `values` on every call, and the remaining accessors pass cookie attributes straight through.
 */
package com.zenrivex.scalator.context

/** ==Overview==
  * Wraps a servlet cookie. The cookie value may hold URL-encoded `key=value` pairs separated by `&`.
  */

class CookieWrapper(cookie : javax.servlet.http.Cookie) {

	def apply():Option[String] = if(cookie.getValue != null){
		Some(java.net.URLDecoder.decode(cookie.getValue, "UTF-8"))
	} else {
		None
	}

	def apply(name:String):Option[String] = {
		val cookies = values
		if(cookies.contains(name)){
			Some(cookies(name))
		} else {
			None
		}
	}

	def find(regex:String):Map[String,String] =
		values.foldLeft[Map[String,String]](Map())( (map, value) => {
			value match {
				case (key, value) if key.matches(regex) => map + Pair(key, value)
				case _ => map
			}
		})

	def findOne(name:String):Option[String] = {
		val result = find(name)
		if(result.size > 0){
			Some(result.head._2)
		} else {
			None
		}
	}

	/**
	 * Only values are URL-decoded, not keys; a pair without `=` is dropped, `a=b=c` keeps just
	 * `b`, and a repeated key keeps its last value.
	 */
	def values:Map[String,String] = cookie.getValue.split("&").foldLeft[Map[String, String]](Map()){
		(map, pair) => {
			val keyvalue = pair.split("=")
			if(keyvalue.length > 1){
				map + ((keyvalue(0), java.net.URLDecoder.decode(keyvalue(1), "UTF-8")))
			} else {
				map
			}
		}
	}

	def name:String = cookie.getName
	def comment:String = cookie.getComment
	def domain:String = cookie.getDomain
	def maxAge:Int = cookie.getMaxAge

	def path:String = cookie.getPath
	def secure:Boolean = cookie.getSecure
	def version:Int = cookie.getVersion

}
