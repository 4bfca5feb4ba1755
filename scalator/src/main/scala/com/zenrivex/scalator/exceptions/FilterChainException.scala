/*
 * Exception with no message that ResourcesHandler throws right after it has passed a request down
 * the filter chain.
 */
package com.zenrivex.scalator.exceptions

class FilterChainException extends Exception
