/*
 * Base of the app's view models; they get the Application through AndroidViewModel.
 */
package com.torbedor.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

open class BaseViewModel(application: Application) : AndroidViewModel(application)
