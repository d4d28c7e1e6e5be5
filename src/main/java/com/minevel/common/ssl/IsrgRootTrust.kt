/*
 * Builds TLS socket factories that trust every CA the platform trusts by default plus one bundled
 * PEM certificate stored under the alias "ISRG Root X1". The private factory builder loads an
 * empty key store and copies in each accepted issuer of the default trust managers. It then parses
 * and adds the bundled certificate and initializes a fresh TrustManagerFactory over that combined
 * store. createSslSocketFactory is the public entry point, and each call rebuilds the store from
 * scratch.
 */
package com.minevel.common.ssl

import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// Trusts the system's default CAs plus the bundled ISRG Root X1 certificate.
internal class IsrgRootTrust {
    companion object {
        /**
         * PEM text of the bundled certificate; trimIndent strips the shared leading spaces so the
         * BEGIN and END markers start at column zero, which the X.509 CertificateFactory needs
         * when it reads this text through byteInputStream.
         */
        val pemCertificate =
            """
                -----BEGIN CERTIFICATE-----
                MIIFazCCA1OgAwIBAgIRAIIQz7DSQONZRGPgu2OCiwAwDQYJKoZIhvcNAQELBQAw
                TzELMAkGA1UEBhMCVVMxKTAnBgNVBAoTIEludGVybmV0IFNlY3VyaXR5IFJlc2Vh
                cmNoIEdyb3VwMRUwEwYDVQQDEwxJU1JHIFJvb3QgWDEwHhcNMTUwNjA0MTEwNDM4
                WhcNMzUwNjA0MTEwNDM4WjBPMQswCQYDVQQGEwJVUzEpMCcGA1UEChMgSW50ZXJu
                ZXQgU2VjdXJpdHkgUmVzZWFyY2ggR3JvdXAxFTATBgNVBAMTDElTUkcgUm9vdCBY
                MTCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIBAK3oJHP0FDfzm54rVygc
                h77ct984kIxuPOZXoHj3dcKi/vVqbvYATyjb3miGbESTtrFj/RQSa78f0uoxmyF+
                0TM8ukj13Xnfs7j/EvEhmkvBioZxaUpmZmyPfjxwv60pIgbz5MDmgK7iS4+3mX6U
                A5/TR5d8mUgjU+g4rk8Kb4Mu0UlXjIB0ttov0DiNewNwIRt18jA8+o+u3dpjq+sW
                T8KOEUt+zwvo/7V3LvSye0rgTBIlDHCNAymg4VMk7BPZ7hm/ELNKjD+Jo2FR3qyH
                B5T0Y3HsLuJvW5iB4YlcNHlsdu87kGJ55tukmi8mxdAQ4Q7e2RCOFvu396j3x+UC
                B5iPNgiV5+I3lg02dZ77DnKxHZu8A/lJBdiB3QW0KtZB6awBdpUKD9jf1b0SHzUv
                KBds0pjBqAlkd25HN7rOrFleaJ1/ctaJxQZBKT5ZPt0m9STJEadao0xAH0ahmbWn
                OlFuhjuefXKnEgV4We0+UXgVCwOPjdAvBbI+e0ocS3MFEvzG6uBQE3xDk3SzynTn
                jh8BCNAw1FtxNrQHusEwMFxIt4I7mKZ9YIqioymCzLq9gwQbooMDQaHWBfEbwrbw
                qHyGO0aoSCqI3Haadr8faqU9GY/rOPNk3sgrDQoo//fb4hVC1CLQJ13hef4Y53CI
                rU7m2Ys6xt0nUW7/vGT1M0NPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV
                HRMBAf8EBTADAQH/MB0GA1UdDgQWBBR5tFnme7bl5AFzgAiIyBpY9umbbjANBgkq
                hkiG9w0BAQsFAAOCAgEAVR9YqbyyqFDQDLHYGmkgJykIrGF1XIpu+ILlaS/V9lZL
                ubhzEFnTIZd+50xx+7LSYK05qAvqFyFWhfFQDlnrzuBZ6brJFe+GnY+EgPbk6ZGQ
                3BebYhtF8GaV0nxvwuo77x/Py9auJ/GpsMiu/X1+mvoiBOv/2X/qkSsisRcOj/KK
                NFtY2PwByVS5uCbMiogziUwthDyC3+6WVwW6LLv3xLfHTjuCvjHIInNzktHCgKQ5
                ORAzI4JMPJ+GslWYHb4phowim57iaztXOoJwTdwJx4nLCgdNbOhdjsnvzqvHu7Ur
                TkXWStAmzOVyyghqpZXjFaH3pO3JLF+l+/+sKAIuvtd7u+Nxe5AW0wdeRlN8NwdC
                jNPElpzVmbUq4JUagEiuTDkHzsxHpFKVK7q4+63SM1N95R1NbdWhscdCb+ZAJzVc
                oyi3B43njTOQ5yOf+1CceWxG1bQVs5ZufpsMljq4Ui0/1lvh+wjChP4kqKOJ2qxq
                4RgqsahDYVvTH9w7jXbyLeiNdd8XM2w9U/t7y0Ff/9yi0GE44Za4rF2LN9d11TPA
                mRGunUHBcnWEvgJBQl9nJEiU0Zsnvgc/ubhPgXRR4Xq37Z0j4r7g1SgEEzwxA57d
                emyPxgcYxn/eR44/KJ4EBs+lVDR3veyJm+kXQ99b21/+jh5Xos1AnX5iItreGCc=
                -----END CERTIFICATE-----
            """.trimIndent()

        /**
         * Returns a factory whose trust managers accept the union of the platform's default
         * issuers and the bundled certificate.
         */
        private fun createTrustManagerFactory(): TrustManagerFactory {
            val keyStoreType = KeyStore.getDefaultType()
            val keyStore = KeyStore.getInstance(keyStoreType)
            // Loading with a null stream and password creates an empty in-memory store; a KeyStore
            // must be loaded before setCertificateEntry can be called on it.
            keyStore.load(null, null)

            val algorithm = TrustManagerFactory.getDefaultAlgorithm()
            val tmf = TrustManagerFactory.getInstance(algorithm)
            // Initializing with a null KeyStore makes the factory use the platform's default trust
            // store, which is the source of the issuers copied below.
            tmf.init(null as KeyStore?)
            for (tm in tmf.trustManagers.withIndex()) {
                val trustManager = tm.value as X509TrustManager
                val acceptedIssuers = trustManager.acceptedIssuers
                for ((i, any) in acceptedIssuers.withIndex()) {
                    // Aliases combine the trust manager index and the issuer index, for example
                    // "Default certificate 0_5", so no default certificate overwrites another in
                    // the store.
                    keyStore.setCertificateEntry("Default certificate ${tm.index}_$i", any)
                }
            }
            val cf = CertificateFactory.getInstance("X.509")
            // Added after the defaults under a fixed alias, so the bundled certificate is present
            // even if the platform store lacks it.
            keyStore.setCertificateEntry(
                "ISRG Root X1",
                cf.generateCertificate(IsrgRootTrust.pemCertificate.byteInputStream()),
            )
            // A second factory is needed because the first one was bound to the default store;
            // this one is initialized with the combined store.
            val factory = TrustManagerFactory.getInstance(algorithm)
            factory.init(keyStore)
            return factory
        }

        fun createSslSocketFactory(): SSLSocketFactory {
            val tmf = createTrustManagerFactory()
            val sslContext = SSLContext.getInstance("TLS")
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider choose its default.
            sslContext.init(null, tmf.trustManagers, null)
            return sslContext.socketFactory
        }
    }
}
