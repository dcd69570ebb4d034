import java.util.TimerTask;

final class TickTask extends TimerTask {

	private final BombermanScreen owner;

	TickTask(BombermanScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		// Counts only while no in-game menu is open and the game state is 12; the cast assumes the
		// owner is always a BombermanGame.
		if (!((BombermanGame) owner).inGameMenu && ((BombermanGame) owner).state == 12) {
			owner.tickCount++;
			owner.frameTicks++;
			if (((BombermanGame) owner).overlayShown || ((BombermanGame) owner).menuLocked || ((BombermanGame) owner).busyFlag != 0) {
				// skip all updates
			} else {
				for (int j = 0; j < owner.enemyCount; j++) {
					owner.enemyStunTimer[j]++;
					owner.enemyCooldown[j]++;
				}
				if (owner.messageShown || owner.scoreShown) {
					owner.messageTimer++;
				}
				// Ten ticks make one countdown step, so timeLeft drops once per ten unpaused ticks
				// and stops at zero.
				if (owner.frameTicks >= 10) {
					if (owner.timeLeft > 0) {
						owner.timeLeft--;
					}
					if (owner.flameActive) {
						owner.shieldTimer++;
					}
					owner.frameTicks = 0;
				}
				if (owner.blastActive && !owner.hasFireball) {
					owner.fogCounter++;
				}
				if (owner.blastActive && owner.fogCounter > owner.fogLimit) {
					owner.pendingMove++;
				}
				owner.idleCounter++;
			}
		}
	}

}
