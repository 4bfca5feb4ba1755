/*
 * Builds a per-request context over a servlet request and response, with typed session attributes,
 * cookie lookup, and form and file parameters. The companion's apply picks the parameter source: a
 * multipart request is parsed once into items grouped by field name, and that map backs both the
 * file accessors and the multipart parameter wrappers. Any other request reads the request's own
 * parameters and gets an empty item map. Session and cookie access reads the live request on every
 * call.
 */
package com.zenrivex.scalator.context

import javax.servlet.ServletContext
import javax.servlet.http._
import org.apache.commons.fileupload.servlet.ServletFileUpload
import scala.collection.JavaConversions._
import org.apache.commons.fileupload.FileItem
import org.apache.commons.fileupload.disk.DiskFileItemFactory

class Context(servletCxt: ServletContext,
              req: HttpServletRequest,
              resp: HttpServletResponse,
              items: Map[String, List[FileItem]],
              hashParameter: HashModel[String],
              hashParameterValues: HashModel[List[String]]) {

  object session {
    // Primitive manifests are matched against their boxed attribute values explicitly
    def apply[A](name: String)(implicit m: Manifest[A]): Option[A] =
      // getSession with no argument creates a session if none exists. A missing attribute yields
      // None.
      if (req.getSession.getAttribute(name) == null) None
      else (req.getSession.getAttribute(name): Any) match {
        case t: Int if m.erasure == classOf[Int]         => Some(t.asInstanceOf[A])
        case t: Double if m.erasure == classOf[Double]   => Some(t.asInstanceOf[A])
        case t: Float if m.erasure == classOf[Float]     => Some(t.asInstanceOf[A])
        case t: Byte if m.erasure == classOf[Byte]       => Some(t.asInstanceOf[A])
        case t: Char if m.erasure == classOf[Char]       => Some(t.asInstanceOf[A])
        case t: Short if m.erasure == classOf[Short]     => Some(t.asInstanceOf[A])
        case t: Long if m.erasure == classOf[Long]       => Some(t.asInstanceOf[A])
        case t: Boolean if m.erasure == classOf[Boolean] => Some(t.asInstanceOf[A])
        // Fallback for reference types. A stored 5 read as Long fails the Long case, and
        // classOf[Long].isInstance is false for a boxed value, so the result is None.
        case t if m.erasure.isInstance(t)                => Some(t.asInstanceOf[A])
        case _                                           => None
      }

    /**
     * The by-name default is evaluated only when the lookup gives None.
     */
    def apply[A](key: String, default: => A)(implicit m: Manifest[A]): A = getOrElse(key, default)
    def getOrElse[A](key:String, default: => A)(implicit m: Manifest[A]): A = apply[A](key).getOrElse(default)

    def update(name: String, value: Any) = req.getSession.setAttribute(name, value)
    /**
     * Setting null has the same effect as removing the attribute under the servlet API.
     */
    def remove(name: String) = req.getSession.setAttribute(name, null)
    def invalidate() = req.getSession.invalidate
  }

  def parameter = hashParameter
  def parameterValues = hashParameterValues

  /**
   * Only the head of the list is checked, and toMap prepends, so the head is the last item parsed
   * for that name. If it is a form field, the result is None even when earlier items are files.
   */
  def fileParameter(fileName: String): Option[FileUpload] = items.get(fileName) match {
    case Some(item) =>
      if(item(0).isFormField) None
      else Some(new FileUpload(item(0)))
    case _          => None
  }

  def fileParameterValues(fileName: String): Option[List[FileUpload]] = items.get(fileName) match {
    // A name that holds only form fields gives Some(Nil), not None.
    case Some(item) => Some(item.filterNot(_.isFormField).map(new FileUpload(_)))
    case _          => None
  }

  object cookies{
    def apply(name: String): Option[CookieWrapper] = Option(req.getCookies) match{
      case Some(cs) => cs.find(_.getName == name) match{
        case Some(v)  => Some(new CookieWrapper(v))
        case _        => None
      }
      case _        => None
    }

    /**
     * String.matches requires the regex to cover the whole cookie name. When names repeat, the
     * later cookie replaces the earlier one in the map.
     */
    def find(regex: String): Map[String, CookieWrapper] = Option(req.getCookies).getOrElse(Array[Cookie]()).foldLeft(Map[String, CookieWrapper]())((map, cookie) => cookie.getName.matches(regex) match{
      case true => map + {cookie.getName -> new CookieWrapper(cookie)}
      case _    => map
    })

    /**
     * The name is used as a regex, so "a.b" also finds a cookie named "axb".
     */
    def findOne(name: String): Option[CookieWrapper] = find(name) match{
      case result if result.size > 0  => Some(result.head._2)
      case _                          => None
    }

    def get(): Array[CookieWrapper] = Option(req.getCookies).getOrElse(Array[Cookie]()).map(new CookieWrapper(_))
  }

  def servletContext: ServletContext = servletCxt
  def request: HttpServletRequest = req
  def response: HttpServletResponse = resp
}

object Context {
  def apply(servletCxt: ServletContext, req: HttpServletRequest, resp: HttpServletResponse) = {
    // Groups the uploaded items by field name
    def toMap(m: Map[String, List[FileItem]], it: java.util.Iterator[_]): Map[String, List[FileItem]] = {
      if(it.hasNext){
        val item = it.next().asInstanceOf[FileItem]
        val name = item.getFieldName
        if(m.contains(name)){
          // Prepending reverses arrival order: items a1 then a2 end up as List(a2, a1).
          toMap(m.updated(name, item :: m(name)), it)
        } else {
          toMap(m.updated(name, List(item)), it)
        }
      } else {
        m
      }
    }

    if(ServletFileUpload.isMultipartContent(req)){
      val factory = new DiskFileItemFactory();
      val upload = new ServletFileUpload(factory);
      // This consumes the request body, which is why the parsed items are kept in the map for
      // later reads.
      val items = upload.parseRequest(req);
      val parameters = toMap(Map[String, List[FileItem]](), items.iterator)
      new Context(servletCxt, req, resp, parameters, new AttributeMultiPartWrapper(parameters), new AttributesMultiPartWrapper(parameters))
    }else{
      new Context(servletCxt, req, resp, Map[String, List[FileItem]](), new AttributeWrapper(req), new AttributesWrapper(req))
    }
  }
}

class AttributeWrapper(req: HttpServletRequest) extends HashModel[String]{
  def apply(name: String): Option[String] = Option(req.getParameter(name))
}

class AttributesWrapper(req: HttpServletRequest) extends HashModel[List[String]]{
  def apply(name: String): Option[List[String]] = Option(req.getParameterValues(name)).map(_.toList)
}

class AttributeMultiPartWrapper(items: Map[String, List[FileItem]]) extends HashModel[String]{
  def apply(name: String): Option[String] = items.get(name) match{
    case Some(p)  =>
      // Only the head item is decoded as UTF-8. If that item is a file, the result is None.
      if(p(0).isFormField) Some(p(0).getString("UTF-8"))
      else None
    case _        => None
  }
}

class AttributesMultiPartWrapper(items: Map[String, List[FileItem]]) extends HashModel[List[String]]{
  def apply(name: String): Option[List[String]] = items.get(name) match{
    // File items are dropped, so a field with only files gives Some(Nil).
    case Some(item) => Some(item.filter(_.isFormField).map(_.getString("UTF-8")))
    case None       => None
  }
}
