/*
 * Resolves one position anchor for a widget handled as dU. It links that anchor to an anchor of
 * the parent's N, taking it from the e group when K0 returns 1 and from the f group otherwise.
 * updateDimension sets the source, margin and dependents. updateOffset computes the position once
 * the anchor is ready to resolve. applyConstraints writes the value back through F0 or G0, using
 * the same K0 test.
 */
package unnamed;

class AnchorResolver extends ConstraintWidget2 {

	public AnchorResolver(bo widget) {
		super(widget);
		widget.e.resolveSelf();
		widget.f.resolveSelf();
		// Caches K0 at construction; the other methods read K0 from the parent again rather than
		// using this field.
		this.resolvedOffset = ((dU)widget).K0();
	}

	private void linkAnchor(Anchor anchor) {
		// Both directions of the link are kept: this start lists the anchor among its dependents,
		// and the anchor lists this start among its sources.
		this.start.dependents.add(anchor);
		anchor.sources.add(this.start);
	}

	@Override
	public void applyConstraints() {
		if(((dU)this.parent).K0() == 1) {
			this.parent.F0(this.start.value);
		} else {
			this.parent.G0(this.start.value);
		}
	}

	@Override
    boolean isDimensionDetermined() {
        return false;
    }

	@Override
	void resolveSelf() {
		this.start.clear();
	}

	@Override
	void updateDimension() {
		dU guideline = (dU) this.parent;
		int begin = guideline.L0();
		int end = guideline.M0();
		guideline.N0();
		if(guideline.K0() == 1) {
			// begin takes precedence over end. With begin set, the margin is measured from the
			// parent's start. With only end set, the margin is negated and measured from the
			// parent's end. With neither set, the anchor is marked delegated with no margin.
			if(begin != -1) {
				this.start.sources.add(this.parent.N.e.start);
				this.parent.N.e.start.dependents.add(this.start);
				this.start.margin = begin;
			} else if(end != -1) {
				this.start.sources.add(this.parent.N.e.end);
				this.parent.N.e.end.dependents.add(this.start);
				this.start.margin = -end;
			} else {
				this.start.delegated = true;
				this.start.sources.add(this.parent.N.e.end);
				this.parent.N.e.end.dependents.add(this.start);
			}

			this.linkAnchor(this.parent.e.start);
			this.linkAnchor(this.parent.e.end);
		} else {
			if(begin != -1) {
				this.start.sources.add(this.parent.N.f.start);
				this.parent.N.f.start.dependents.add(this.start);
				this.start.margin = begin;
			} else if(end != -1) {
				this.start.sources.add(this.parent.N.f.end);
				this.parent.N.f.end.dependents.add(this.start);
				this.start.margin = -end;
			} else {
				this.start.delegated = true;
				this.start.sources.add(this.parent.N.f.end);
				this.parent.N.f.end.dependents.add(this.start);
			}

			this.linkAnchor(this.parent.f.start);
			this.linkAnchor(this.parent.f.end);
		}
	}

	@Override
	public void updateOffset(ResolverState dependency) {
		Anchor anchor = this.start;
		if(anchor.readyToResolve) {

			if(!anchor.resolved) {
				// Reads the source that updateDimension added, so an empty sources list would
				// throw here. The value is scaled by N0 and rounded by adding 0.5 before
				// truncation: 301 × 0.5 = 150.5 becomes 151.
				Anchor source = this.start.sources.get(0);
				int position = (int)(source.value * ((dU)this.parent).N0() + 0.5F);
				this.start.resolve(position);
			}

		}
	}
}
