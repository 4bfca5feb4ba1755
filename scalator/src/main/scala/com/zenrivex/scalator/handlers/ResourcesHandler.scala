/*
 * URL handler for GET and HEAD requests. It forwards favicon requests to a fixed resource, and it
 * lets files that exist under /resources pass through the filter chain. Any other URL or method
 * returns the URL unchanged.
 */
package com.zenrivex.scalator.handlers

import javax.servlet.{FilterChain, FilterConfig}
import java.io.File
import com.zenrivex.scalator.exceptions.{FilterChainException, ErrorViewException}
import com.zenrivex.scalator.context.Context

class ResourcesHandler extends UrlHandler {
  /**
   * treat special static resources
   */
  def handle(filterConfig: FilterConfig, url: String, context: Context, chain: FilterChain): String = {
    if (context.request.getMethod.equalsIgnoreCase("get") || context.request.getMethod.equalsIgnoreCase("head")) {
      if (url.startsWith("/favicon.ico")) {
        // After the forward, control falls through and the method still returns url.
        context.request.getRequestDispatcher("/resources/favicon.ico").forward(context.request, context.response)
      }
      else if (url.startsWith("/resources")) {
        val resource: File = new File(filterConfig.getServletContext.getRealPath(url))
        // Missing paths and directories both raise ErrorViewException("404"). A served file ends
        // in FilterChainException, so handle never returns its URL.
        if (resource.exists && resource.isFile) {
          chain.doFilter(context.request, context.response)
          throw new FilterChainException
        }
        else {
          throw new ErrorViewException("404")
        }
      }
    }
    url
  }
}
