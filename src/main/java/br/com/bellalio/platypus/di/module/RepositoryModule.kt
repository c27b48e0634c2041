/*
 * Builds each repository once as a Katana singleton. Local repositories get stores looked up by
 * name, remote ones and the combined repositories get dependencies resolved by type. Every module
 * must be loaded into a component that also provides those named and typed bindings, or resolving
 * them fails.
 */
package br.com.bellalio.platypus.di.module

import br.com.bellalio.platypus.data.repository.AdsConfigRepository
import br.com.bellalio.platypus.data.repository.AdsConfigRepositoryImpl
import br.com.bellalio.platypus.data.repository.UserRepository
import br.com.bellalio.platypus.data.repository.UserRepositoryImpl
import br.com.bellalio.platypus.data.repository.local.LocalAdsConfigRepository
import br.com.bellalio.platypus.data.repository.local.LocalUserProfileRepository
import br.com.bellalio.platypus.data.repository.local.LocalUserRepository
import br.com.bellalio.platypus.data.repository.remote.RemoteAdsConfigRepository
import br.com.bellalio.platypus.data.repository.remote.RemoteUserProfileRepository
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton

val localAdsConfigRepositoryModule =
    createModule {
        singleton {
            // The string must match the name a store was registered under elsewhere, or this
            // lookup fails.
            LocalAdsConfigRepository(
                inject("adsConfigStore"),
            )
        }
    }

val localUserProfileRepositoryModule =
    createModule {
        singleton {
            LocalUserProfileRepository(
                inject("userProfileStore"),
            )
        }
    }

val localUserRepositoryModule =
    createModule {
        singleton {
            LocalUserRepository(
                inject("userStore")
            )
        }
    }

val remoteAdsConfigRepositoryModule =
    createModule {
        singleton {
            // An unnamed inject() resolves by the constructor parameter's type, so exactly one
            // unnamed binding of that type must exist.
            RemoteAdsConfigRepository(inject())
        }
    }

val remoteUserProfileRepositoryModule =
    createModule {
        singleton {
            RemoteUserProfileRepository(inject())
        }
    }

val adsConfigRepositoryModule =
    createModule {
        // The explicit type argument registers this under the interface, so callers inject
        // AdsConfigRepository instead of the implementation.
        singleton<AdsConfigRepository> {
            AdsConfigRepositoryImpl(
                inject(),
                inject(),
            )
        }
    }

val userRepositoryModule =
    createModule {
        singleton<UserRepository> {
            // Each argument is resolved from its constructor parameter's type.
            UserRepositoryImpl(
                inject(),
                inject(),
                inject(),
                inject(),
            )
        }
    }
