package com.belrito.zsdk.gui.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class MainAuthActivityViewModel : ViewModel(){

    var typeScreen : TYPE_SCREEN = TYPE_SCREEN.MAIN_DEFAULT

    /**
     * No replay, so a screen emitted while nothing collects is lost; updateScreen records it in
     * typeScreen.
     */
    private val _uiScreen = MutableSharedFlow<TYPE_SCREEN>()
    val uiScreen: SharedFlow<TYPE_SCREEN> = _uiScreen



    fun updateScreen(uiScreen : TYPE_SCREEN){
        typeScreen = uiScreen
        viewModelScope.launch {
            _uiScreen.emit(uiScreen)
        }
    }

}
