package com.zenrivex.scalator.controllers

import javax.servlet.FilterConfig
import com.zenrivex.scalator.context.{FileUpload, HashModel, Context}
import com.codahale.jerkson.Json._

/** ==Overview==
  * Controller is the main part of Scalator.
  * A Controller define the pages that a user can access.
  *
  * A Controller is at least needed to display something to the user (through the `index` method).
  *
  */

trait Controller {

	protected var view : com.zenrivex.scalator.views.View = null

	/**
	 * Stays null until _init runs; session, parameter and fileParameter all read it, so they fail
	 * before then.
	 */
	protected var context: Context = null

	def session = context.session

	def parameter: HashModel[String] = context.parameter

	def fileParameter: (String)=>Option[FileUpload] = context.fileParameter

	def index(): com.zenrivex.scalator.views.View

	def _init(contextMaster: Context){
		context = contextMaster
	}

	/**
	 * Both arguments are ignored; the result is whatever _setView stored last, or null.
	 */
	private[scalator] def _render(filterConfig: FilterConfig, context: Context): com.zenrivex.scalator.views.View = view

	private[scalator] def _setView(view: com.zenrivex.scalator.views.View){
		this.view = view
	}

	/** ==Overview==
	  * When someone send a JSON parameter on a page handle by Scalator.
	  * @param jsonStr
	  * @tparam T The JSON String will be parsed to object of type T
	  * @return the object after parsing the JSON String
	  */
	protected def _parseJSON[T](jsonStr: String)(implicit mf: Manifest[T]) = {
		parse[T](jsonStr)
	}

	/**
	 * Returns None when the parameter is absent; parser exceptions propagate.
	 */
	protected def _parseJSONParameter[T](parameterName: String)(implicit mf: Manifest[T]) = {
		parameter(parameterName) match {
			case Some(x) => Some(_parseJSON(x))
			case None => None
		}
	}

	protected def _form[T]()(implicit mf: Manifest[T]) = {
		_parseJSONParameter[T]("form")
	}

	protected def _submitEvent() = {
		parameter("submitEvent")
	}

	/**
	 * The comparison is exact and case-sensitive, and the result is false when no submitEvent
	 * parameter was sent.
	 */
	protected def _isSubmitEvent(submitEvent: String): java.lang.Boolean = _submitEvent match {
		case Some(x) if x == submitEvent => true
		case _ => false
	}

}
