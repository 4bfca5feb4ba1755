/*
 * Servlet filter that maps each request path to a controller class and action method by
 * reflection, calls that action and renders the View it returns. init sets up Scalate, registers
 * the resources URL handler and then runs the subclass's bootstrap, which must set the controller
 * package. doFilter passes the path through the URL handlers in order. renderView then resolves it
 * in createRequestContainer, lets request handlers adjust the result, runs the action and renders
 * the view. Error codes raised along the way become status codes and /errors/e<code> views.
 */
package com.zenrivex.scalator

import java.lang.reflect.{InvocationTargetException, Modifier}
import java.util.Date
import javax.servlet._
import javax.servlet.http.{HttpServletResponse, HttpServletRequest}

import com.zenrivex.scalator.context.Context
import com.zenrivex.scalator.controllers.Controller
import com.zenrivex.scalator.exceptions.{NotControllerPackageFoundException, ErrorViewException, FilterChainException}
import com.zenrivex.scalator.handlers.{RequestHandler, ResourcesHandler, UrlHandler}
import com.zenrivex.scalator.views.{View, Scalate}

abstract class WebApp extends Filter {
    private var controllerPackage: String = null
    private var filterConfig: FilterConfig = null
    private var urlHandlers: List[UrlHandler] = Nil
    private var requestHandlers: List[RequestHandler] = Nil

    final override def init(filterConfig: FilterConfig) {
        this.filterConfig = filterConfig

        println("Scalator Init")
        println("Scalate Init")
        Scalate.initScalate(filterConfig)

        println("Bootstrap application...")
        registerUrlHandler(new ResourcesHandler)
        bootstrap()

        // Checked after bootstrap because only the subclass sets the package, and every lookup in
        // createRequestContainer starts from it.
        if (controllerPackage == null) {
            val error: String = "ERROR: Controller package must be configured in the bootstrap."
            println(error)
            throw new NotControllerPackageFoundException(error)
        }
    }

    protected def setControllerPackage(controllerPackage: String) {
        this.controllerPackage = controllerPackage
    }

    protected def registerUrlHandler(handler: UrlHandler) {
        // :::= appends, so handlers run in registration order; the resources handler added in init
        // always comes before any handler added in bootstrap.
        urlHandlers :::= List(handler)
    }

    protected def registerRequestHandler(handler: RequestHandler) {
        requestHandlers :::= List(handler)
    }

    protected def bootstrap(): Unit

    override def destroy() {}

    final override def doFilter(req: ServletRequest, resp: ServletResponse, chain: FilterChain) {
        (req, resp) match {
            case (req: HttpServletRequest, resp: HttpServletResponse) =>
                req.setCharacterEncoding("UTF-8")
                resp.setCharacterEncoding("UTF-8")

                val context: Context = Context(filterConfig.getServletContext, req, resp)

                try {
                    // The context path is cut off first, e.g. /app/blog/show/42 under context /app
                    // gives /blog/show/42; each URL handler receives the previous handler's result
                    // and returns the path passed on.
                    val uri: String = urlHandlers.foldLeft(req.getRequestURI.substring(req.getContextPath.length))((url, handler) => handler.handle(filterConfig, url, context, chain))
                    renderView(context, uri)
                } catch {
                    // A FilterChainException ends the request here with no view rendered.
                    case e: FilterChainException =>
                    case e: ErrorViewException =>
                        try {
                            // The code string, such as "404", becomes the status and selects the
                            // view /errors/e404; if that view also fails, only the status is kept.
                            resp.setStatus(e.getError.toInt)
                            renderView(context, "/errors/e" + e.getError)
                        } catch {
                            case ex: Exception => resp.setStatus(e.getError.toInt)
                        }
                    // Any other failure, including a missing action overload, becomes a 500, with
                    // the /errors/e500 view only if that view renders.
                    case e: Exception =>
                        resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR)
                        e.printStackTrace
                        try {
                            renderView(context, "/errors/e500")
                        } catch {
                            case ex: Exception =>
                        }
                }

            // Non-HTTP requests are neither handled nor passed down the chain.
            case _ => println("Serious problem!")
        }
    }

    private def renderView(context: Context, url: String) {
        val startTime = System.currentTimeMillis
        // Resolution happens before the request handlers, so they see, and may change, the chosen
        // class, method and parameters.
        val requestContainer: RequestContainer = createRequestContainer(url)

        //Work on request
        requestHandlers.foreach(_.handle(filterConfig, url, context, requestContainer))

        // A new controller is built for each request with its no-argument constructor and given
        // this request's context before the action runs.
        val controller: Controller = requestContainer.clazz.newInstance
        controller._init(context)

        var view: View = null
        try {
            // parameters stays null for actions with no path arguments, and then the no-argument
            // invoke is used.
            if (requestContainer.parameters != null) {
                view = requestContainer.method.invoke(controller, requestContainer.parameters: _*).asInstanceOf[View]
            } else {
                view = requestContainer.method.invoke(controller).asInstanceOf[View]
            }
        } catch {
            // Unwrapped, so an action's ErrorViewException or FilterChainException reaches its handler.
            case e: InvocationTargetException => throw e.getCause
        }

        // A View whose template cannot be found turns into a 404 even though the action already
        // ran.
        if (view.exists(filterConfig)) {
            controller._setView(view)
            val renderedView = controller._render(filterConfig, context)
            // The timing covers resolution, the action and _render, but not the final render call.
            printDebugInformation(startTime, context.request, requestContainer, renderedView)
            renderedView.render(filterConfig, context)
        } else {
            throw new ErrorViewException("404")
        }
    }

    private def printDebugInformation(startTime: Long, req: HttpServletRequest, requestContainer: RequestContainer, renderedView: View) {
        println("\n********************************************************************************")
        println("Time: " + new Date().toString)
        println("URL: " + req.getRequestURI)
        println("Class: " + requestContainer.clazz.getName)
        println("Method: " + requestContainer.method.getName)
        println("View: " + renderedView.getUri)
        println("Execution: " + (System.currentTimeMillis - startTime) + " ms")
        println("********************************************************************************")
    }

    private def createRequestContainer(url: String): RequestContainer = {
        // Example with package com.app.ctl and /blog/show/42: the split gives "", blog, show, 42,
        // and index 1 tries com.app.ctl.Blog; if that class is found, show is the action and 42
        // its one String argument.
        val request: Array[String] = url.split("/")

        var clazz: Class[_] = null
        var className: String = controllerPackage.toLowerCase
        var idxRequest: Int = 1
        var classExists: Boolean = false

        // An action qualifies only if its modifiers are exactly public (so static or final ones
        // fail), its name doesn't start with an underscore and its return type is View itself, not
        // a subtype.
        def isFunctionSecure(c: Class[_], s: String) = {
            val methods = c.getMethods
            methods.exists(m => m.getModifiers == Modifier.PUBLIC && (m.getName.charAt(0) != '_') && m.getReturnType == classOf[View] && m.getName == s)
        }

        def findController(): Unit = {
            // Each missed segment stays in className, lowercased, so /blog/show next tries
            // com.app.ctl.blog.Show; the loop stops at the first class found, leaving idxRequest
            // on that segment.
            for (idx <- 1 until request.length if !classExists) {
                idxRequest = idx
                className = className.toLowerCase + "." + request(idxRequest).take(1).toUpperCase + request(idxRequest).toLowerCase.drop(1)

                try {
                    clazz = Class.forName(className)
                    classExists = true
                } catch {
                    case e: ClassNotFoundException =>
                    case cast: ClassCastException => throw new ErrorViewException("404")
                }
            }
        }

        findController()

        val requestContainer: RequestContainer = new RequestContainer

        try {
            //Controller not found
            if (!classExists) {
                // When no segment names a class, Index is looked up under the whole lowercased
                // path the loop built, and idxRequest sits on the last segment, so index() is
                // chosen.
                clazz = Class.forName(className.toLowerCase + ".Index")
            }
        } catch {
            case ex: ClassNotFoundException => throw new ErrorViewException("404")
        }

        requestContainer.clazz = clazz.asInstanceOf[Class[Controller]]

        // No segment after the controller means index(), e.g. /blog or /blog/, since the trailing
        // empty segment is dropped by split.
        if (idxRequest >= request.length - 1) {
            requestContainer.method = clazz.getMethod("index")
        } else {
            idxRequest = idxRequest + 1

            val method: String = request(idxRequest)
            if (!isFunctionSecure(clazz, method)) {
                throw new ErrorViewException("404")
            }

            // E.g. segments "", blog, show, 42, 7 give 5 - 2 - 1 = 2 String arguments.
            val nbParameter: Int = request.length - idxRequest - 1
            val classes: Array[Class[_]] = new Array[Class[_]](nbParameter)
            val parameters: Array[String] = new Array[String](nbParameter)

            for (i <- 0 until nbParameter) {
                parameters(i) = request(idxRequest + i + 1)
                classes(i) = classOf[String]
            }

            if (nbParameter > 0) {
                requestContainer.parameters = parameters
                // Looked up by name and argument count; if no public overload takes that many
                // Strings, NoSuchMethodException reaches doFilter as a 500.
                requestContainer.method = clazz.getMethod(method, classes: _*)
            } else {
                requestContainer.method = clazz.getMethod(method)
            }
        }

        requestContainer
    }
}
