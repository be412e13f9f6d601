/*
 * Holds one service's ID and name as plain strings, set and read through unchecked accessor pairs;
 * the name accessors use the ServiceName field.
 */
package in.mpo.mponline;

class ServicesName {
    private String ServiceID;
    private String ServiceName;

    public String getName() {
        return ServiceName;
    }

    public void setName(String name) {
        ServiceName = name;
    }

    public String getId() {
        return ServiceID;
    }

    public void setId(String ServiceID) {
        this.ServiceID = ServiceID;
    }
}
