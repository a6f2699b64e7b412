package com.qualara.repository.client.application;

/**
 * Stand-in for the repository client's failure: the repository (a folder here) cannot be read or written.
 */
public class RepositoryServerException extends Exception {

    public RepositoryServerException(String message) {
        super(message);
    }
}
