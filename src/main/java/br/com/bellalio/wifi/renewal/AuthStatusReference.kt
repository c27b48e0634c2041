/*
 * Gives reflective get and set access to the authStatus LiveData of one AuthorizationViewModel,
 * imported here as RenewalViewModel, shaped as a bound Kotlin property reference.
 */
package br.com.bellalio.wifi.renewal

import androidx.lifecycle.MutableLiveData
import app.auth.AuthorizationViewModel as RenewalViewModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection

// Bound reference to the authStatus property of a RenewalViewModel
class AuthStatusReference(receiver: RenewalViewModel) :
    MutablePropertyReference0(receiver) {
    override fun get() = (receiver as RenewalViewModel).authStatus
    /**
     * Null passes the cast, and a value of another class throws ClassCastException. The LiveData
     * element type is erased, so it is not checked here.
     */
    override fun set(value: Any?) { (receiver as RenewalViewModel).authStatus = value as MutableLiveData<AuthorizationStatus>? }

    override val name: String get() = "authStatus"
    override fun getOwner() = Reflection.getOrCreateKotlinClass(RenewalViewModel::class.java)
    override fun getSignature() = "getAuthStatus()Landroidx/lifecycle/MutableLiveData;"
}
