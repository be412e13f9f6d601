/*
 * Empty public class in package in.mpo.epg; it declares no members.
 */
package in.mpo.epg;

public class PaymentInitiate {
}
