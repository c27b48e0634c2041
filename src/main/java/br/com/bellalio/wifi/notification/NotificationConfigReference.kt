/*
 * Gives reflective get and set access to the config field of one NotificationConfigSingleton,
 * shaped as a bound Kotlin property reference.
 */
package br.com.bellalio.wifi.notification

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection

// Bound reference to the config property of a NotificationConfigSingleton
class NotificationConfigReference(receiver: NotificationConfigSingleton) :
    MutablePropertyReference0(receiver) {
    override fun get() = (receiver as NotificationConfigSingleton).config
    /**
     * The cast accepts null, which clears the config; a value of any other type throws
     * ClassCastException.
     */
    override fun set(value: Any?) { (receiver as NotificationConfigSingleton).config = value as NotificationConfig? }

    override fun getName() = "config"
    override fun getOwner() = Reflection.getOrCreateKotlinClass(NotificationConfigSingleton::class.java)
    /**
     * The getter signature is in JVM descriptor form: getter name, then its return type.
     */
    override fun getSignature() = "getConfig()Lbr/com/bellalio/wifi/notification/NotificationConfig;"
}
