/*
 * Single-method contract that maps one X509Certificate to another X509Certificate.
 */
package unnamed

import java.security.cert.X509Certificate

interface CertificateTransformer {
    fun transform(cert: X509Certificate): X509Certificate
}
