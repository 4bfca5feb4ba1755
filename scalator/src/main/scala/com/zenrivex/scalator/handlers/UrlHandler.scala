/*
 * Contract for steps that take a request URL with its context and filter chain and return a URL
 * string.
 */
package com.zenrivex.scalator.handlers

import javax.servlet.{FilterChain, FilterConfig}
import com.zenrivex.scalator.context.Context

trait UrlHandler {
  def handle(filterConfig: FilterConfig, url: String, context: Context, chain: FilterChain): String
}
