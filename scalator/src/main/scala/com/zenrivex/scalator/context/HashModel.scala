package com.zenrivex.scalator.context

/** ==Overview==
  * It represents anything that can be access a key/value structure.
  * The values are read-only.
  */

trait HashModel[A] {

	def apply(key:String):Option[A]

	def apply[A](key:String, default: => A):A = getOrElse(key, default)

	def get(key:String):Option[A] = apply(key)

	/**
	 * Because of erasure, the type test on A always succeeds, so default is used only for None.
	 */
	def getOrElse[A](key:String, default: => A):A =  get(key) match {
		case Some(o: A) => o
		case _ => default
	}

}
