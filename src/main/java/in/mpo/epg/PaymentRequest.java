/*
 * Empty public class in package in.mpo.epg, with no fields or methods.
 */
package in.mpo.epg;

public class PaymentRequest {
}
