package com.rentenor.googleplaybilling.repacked;

public final class AcknowledgeParamsBuilder {

    public String purchaseToken;

    private AcknowledgeParamsBuilder() {
        throw null;
    }

    public AcknowledgeParamsBuilder(byte b) {
    }

    public final BuilderParams build() {
        // A null token is rejected, but an empty string passes, as for ConsumeParamsBuilder.
        if (this.purchaseToken == null) throw new IllegalArgumentException("Purchase token must be set");
        BuilderParams acknowledgeParams = new BuilderParams((byte) 0);
        acknowledgeParams.purchaseToken = this.purchaseToken;
        return acknowledgeParams;
    }
}
