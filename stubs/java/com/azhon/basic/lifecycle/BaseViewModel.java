// Stand-in for com.azhon.basic.lifecycle.BaseViewModel of the azhon base library (com.azhon:basic), not served here.
package com.azhon.basic.lifecycle;

import androidx.lifecycle.ViewModel;

/**
 * The common parent of the app's view models. They add all their own members.
 */
public class BaseViewModel extends ViewModel {
}
