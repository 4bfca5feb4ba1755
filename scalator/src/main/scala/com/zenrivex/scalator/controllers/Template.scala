/*
 * Assembles a page from named views. `_setTemplate` and `_addViews` file each view by name,
 * keeping non-ObjectContainer views as the template and stacking the rest. `_render` then
 * publishes the name map as a request attribute, shares the merged objects of the stacked views
 * with each of them, processes them and returns the template.
 */
package com.zenrivex.scalator.controllers

import com.zenrivex.scalator.context.Context
import javax.servlet.FilterConfig
import com.zenrivex.scalator.views.{ObjectContainer, View}
import com.zenrivex.scalator.exceptions.ErrorViewException

object Template {
	val TEMPLATEVIEWS = "com.zenrivex.scalator.templateViews"
}

trait Template extends Controller {

	import Template._

	private var templateName: String = null
	private var template: View = null
	private var views: Map[String, View] = new scala.collection.immutable.HashMap[String, View]()
	private var viewsStack = List[View]()

	override def _init(context: Context){
		super._init(context)
	}

	override def _render(filterConfig: FilterConfig, context: Context): com.zenrivex.scalator.views.View = {

		_addViews(templateName -> this.view)

		context.request.setAttribute(TEMPLATEVIEWS, views)

		// The stack is newest-first, so reversing merges oldest first, and a later view's object
		// replaces an earlier one under the same key.
		val mergeObjects = viewsStack.reverse.foldLeft[Map[String, Any]](Map()) {
			(acc, view) =>
				acc ++ view.asInstanceOf[ObjectContainer[_]].getObjects
		}

		viewsStack.foreach {
			view => {
				if (view.exists(filterConfig)) {
					view.asInstanceOf[ObjectContainer[_]].setObjects(mergeObjects)
					view.processObjects(context.request)
				} else {
					throw new ErrorViewException("404")
				}
			}
		}

		template
	}

	protected def _addViews(addedViews: (String, com.zenrivex.scalator.views.View)*){
		addedViews.foreach {
			element : (String, com.zenrivex.scalator.views.View) => {
				val name = element._1
				val view = element._2

				if(view.isInstanceOf[ObjectContainer[_]]){
					views += ((name, view))

					viewsStack ::= view
				} else {
					views += ((name, view))
					template = view
				}
			}
		}
		
	}

	protected def _setTemplate(name: String, templateView: com.zenrivex.scalator.views.View){
		val templateNameBefore = this.templateName;
		this.templateName = name
		// The first call makes the view the template and stacks it; later calls register the new
		// view under the previous template name via `_addViews`.
		if (this.template == null) {
			this.template = templateView
			viewsStack ::= templateView
		} else {
			_addViews(templateNameBefore -> templateView)
		}
	}
}
