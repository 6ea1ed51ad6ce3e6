/*
 * Declares an empty class with no members, parameters or behavior.
 */
package kr.co.solnelio.app

class StaticJSValue
