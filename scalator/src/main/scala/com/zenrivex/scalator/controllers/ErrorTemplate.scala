/*
 * A Controller whose index returns null rather than a view.
 */
package com.zenrivex.scalator.controllers

trait ErrorTemplate extends Controller{
	override def index(): com.zenrivex.scalator.views.View = null
}
