package com.mibelor.permissions.core

/** One permission to ask for: the name and description shown to the user, and the permission itself. */
class SinglePermission(val name: String, val desc: String, val permission: String)
