package com.tormelor.user_management.model

/**
 * What the user typed on the log-in or reset screen; the reset screen leaves password null.
 */
class LoginModel(var email: String?, var password: String?)
