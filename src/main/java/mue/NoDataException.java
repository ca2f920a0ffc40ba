package mue;

// Thrown when there is no data about a target to aim at.
class NoDataException extends Exception {

    /**
     * Creates a new instance of <code>NoDataException</code>.
     *
     * @param   message the reason
     */
    public NoDataException(String message) {
        super(message);
    }
}
