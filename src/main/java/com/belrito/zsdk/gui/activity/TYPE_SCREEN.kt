/*
 * Screens the auth view model can switch to; MAIN_DEFAULT is its starting value.
 */
package com.belrito.zsdk.gui.activity

enum class TYPE_SCREEN {
    MAIN_DEFAULT,
    LOGIN_SCREEN,
    REGISTER_SCREEN
}
