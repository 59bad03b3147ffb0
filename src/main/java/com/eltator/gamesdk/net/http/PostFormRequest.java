package com.eltator.gamesdk.net.http;

import java.util.List;

/**
 * A form POST request, with the file parts of its form.
 */
public class PostFormRequest extends TwHttpRequest {
    /**
     * The list is kept as given and sent alongside the form parameters.
     */
    public final List<FileInput> files;

    public PostFormRequest(ParamsBean paramsBean, List<FileInput> files) {
        super(paramsBean);
        this.files = files;
    }
}
