// A small working stand-in for Katana DI (org.rewedigital.katana), not the real library:
// modules hold bindings keyed by class and optional name; components resolve them (singletons
// once per component), falling back to the components they depend on.
@file:JvmName("ComponentKt")
package org.rewedigital.katana

object Katana {
    interface Logger {
        fun debug(msg: String)
        fun info(msg: String)
        fun warn(msg: String)
        fun error(msg: String, throwable: Throwable? = null)
    }

    var logger: Logger? = null
}

class Binding(val clazz: Class<*>, val name: String?, val singleton: Boolean, val provider: ProviderContext.() -> Any?)

class Module(val bindings: List<Binding>)

class ModuleBindingContext {
    val bindings = mutableListOf<Binding>()

    inner class BindingContext<T>(val clazz: Class<*>, val name: String?) {
        fun singleton(body: ProviderContext.() -> T) {
            bindings.add(Binding(clazz, name, true, body))
        }

        fun factory(body: ProviderContext.() -> T) {
            bindings.add(Binding(clazz, name, false, body))
        }
    }
}

inline fun <reified T> ModuleBindingContext.bind(name: String? = null, body: ModuleBindingContext.BindingContext<T>.() -> Unit) {
    BindingContext<T>(T::class.java, name).body()
}

fun createModule(body: ModuleBindingContext.() -> Unit): Module =
    Module(ModuleBindingContext().apply(body).bindings.toList())

inline fun <reified T> ModuleBindingContext.singleton(name: String? = null, noinline body: ProviderContext.() -> T) {
    bindings.add(Binding(T::class.java, name, true, body))
}

inline fun <reified T> ModuleBindingContext.factory(name: String? = null, noinline body: ProviderContext.() -> T) {
    bindings.add(Binding(T::class.java, name, false, body))
}

class ProviderContext(val component: Component) {
    inline fun <reified T> get(name: String? = null): T = component.injectNow(name)

    inline fun <reified T> inject(name: String? = null): T = component.injectNow(name)
}

class InstanceNotFoundException(msg: String) : RuntimeException(msg)

class Component(modules: Iterable<Module>, private val dependsOn: Iterable<Component>) {
    private val bindings = modules.flatMap { it.bindings }
    private val instances = mutableMapOf<Binding, Any?>()

    val context: Component get() = this

    private fun find(clazz: Class<*>, name: String?): Binding? =
        bindings.lastOrNull { it.clazz == clazz && it.name == name }

    fun canInject(clazz: Class<*>, name: String?): Boolean =
        find(clazz, name) != null || dependsOn.any { it.canInject(clazz, name) }

    fun <T> resolve(clazz: Class<T>, name: String?): T {
        val binding = find(clazz, name)
        if (binding == null) {
            val other = dependsOn.firstOrNull { it.canInject(clazz, name) }
                ?: throw InstanceNotFoundException("No binding found for ${clazz.name}${name?.let { " ($it)" } ?: ""}")
            return other.resolve(clazz, name)
        }
        @Suppress("UNCHECKED_CAST")
        if (!binding.singleton) return binding.provider(ProviderContext(this)) as T
        synchronized(instances) {
            if (!instances.containsKey(binding)) {
                Katana.logger?.debug("Creating singleton of ${clazz.name}")
                instances[binding] = binding.provider(ProviderContext(this))
            }
            @Suppress("UNCHECKED_CAST")
            return instances[binding] as T
        }
    }

    inline fun <reified T> injectNow(name: String? = null): T = resolve(T::class.java, name)

    inline fun <reified T> inject(name: String? = null): Lazy<T> = lazy { injectNow<T>(name) }
}

fun createComponent(modules: Iterable<Module> = emptyList(), dependsOn: Iterable<Component> = emptyList()): Component =
    Component(modules, dependsOn)

fun createComponent(vararg modules: Module): Component = Component(modules.toList(), emptyList())
