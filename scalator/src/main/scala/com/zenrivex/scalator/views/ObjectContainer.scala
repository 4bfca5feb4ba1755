/*
 * Mixin that holds a view's named objects as an immutable map, which setObjects can replace.
 */
package com.zenrivex.scalator.views

trait ObjectContainer[T] {
  private var objects: scala.collection.immutable.Map[String, Any] = new scala.collection.immutable.HashMap[String, Any]

  def addObjects(objects: (String, AnyRef)*): T = {
    // If a key is given twice, the later value replaces the earlier one.
    this.objects ++= objects
    this.asInstanceOf[T]
  }

  def getObjects = objects

  def setObjects(newObjects: Map[String, Any]) {
    objects = newObjects
  }
}
