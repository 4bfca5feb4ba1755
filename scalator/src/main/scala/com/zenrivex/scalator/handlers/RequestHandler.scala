/*
 * Contract for handlers that act on a request using its filter config, URL, context and container,
 * and return nothing.
 */
package com.zenrivex.scalator.handlers

import com.zenrivex.scalator.RequestContainer
import com.zenrivex.scalator.context.Context
import javax.servlet.FilterConfig

trait RequestHandler {

  def handle(filterConfig: FilterConfig, url: String, context: Context, container: RequestContainer)

}
