// Stand-in for Fresco's entry point: hands out controller builders.
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
    private Fresco() {
    }

    /**
     * Fresco fails here until Fresco.initialize has run, but this stub does not need it.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
