/*
 * Defines the example's member and note types and wires a user service, a hash service and an
 * in-memory repository keyed by username into one shared object. Controllers build a UserService
 * from the request context on each use. Passwords pass through hashService before they reach the
 * repository.
 */
package com.zenrivex.scalator.example

import scala.collection.concurrent.TrieMap
import com.zenrivex.scalator.context.Context
import com.zenrivex.scalator.security._

case class Member(id: Option[Long], username: String, password: String, active: Boolean = true,
                  roles: List[String] = List("user")) extends User[Long]

case class Note(text: String, owner: Long) extends ObjectOwner[Long]

/** The user components wired the cake way, with an in-memory repository. */
object Users extends UserServiceComponent[Member, Long] with UserRepositoryComponent[Member]
    with HashServiceComponentStandard {

  val hashService = new HashServiceImpl

  val userRepository = new UserRepository[Member] {
    private val users = TrieMap[String, Member]()
    // Each new member gets an id equal to the map size plus one, so the first member gets 1 and
    // the second gets 2. Creating a username that already exists overwrites that entry.
    def create(user: Member) { synchronized { users(user.username) = user.copy(id = Some(users.size + 1L)) } }
    def find(username: String) = users.get(username)
    def delete(user: Member) { users -= user.username }
    def update(user: Member) { users(user.username) = user }
    def exists(user: Member) = users.contains(user.username)
  }

  def userService(context: Context) = new UserService(context)
}
